/*
 * Serializes a subclass into a Parcel by reflection. writeToParcel writes the runtime class name,
 * then the value of each public non-static field. CREATOR reads the name back, builds an instance
 * through the no-argument constructor and assigns the values in the same order. Both sides take
 * that order from GetFields, so reading only lines up while the class has the same fields on both
 * ends. Any reflection or parceling failure is rethrown as BadParcelableException.
 */
package raltabex.tunt.Parcelable;

import android.os.BadParcelableException;
import android.os.Parcel;
import android.os.Parcelable;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Makes a subclass Parcelable: its class name goes first, then each public instance field, in
 * name order. The subclass needs a public constructor without arguments.
 */
public abstract class GlobalParcelable implements Parcelable {

    public static final Creator<GlobalParcelable> CREATOR = new Creator<GlobalParcelable>() {
        @Override
        public GlobalParcelable createFromParcel(Parcel in) {
            try {
                GlobalParcelable item = (GlobalParcelable) Class.forName(in.readString()).newInstance();
                for (Field field : GetFields(item.getClass())) {
                    // Values are assigned in the same sorted order they were written in. The
                    // subclass's class loader lets nested Parcelable values of its own types be
                    // rebuilt.
                    field.set(item, in.readValue(item.getClass().getClassLoader()));
                }
                return item;
            } catch (Exception ex) {
                throw new BadParcelableException(ex);
            }
        }

        @Override
        public GlobalParcelable[] newArray(int size) {
            return new GlobalParcelable[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(getClass().getName());
        try {
            for (Field field : GetFields(getClass())) {
                dest.writeValue(field.get(this));
            }
        } catch (IllegalAccessException ex) {
            throw new BadParcelableException(ex);
        }
    }

    /**
     * getFields includes inherited public fields and gives no defined order, so the name sort
     * makes the order repeatable: fields zeta and alpha are handled alpha, then zeta.
     */
    private static List<Field> GetFields(Class<?> type) {
        List<Field> fields = new ArrayList<>();
        for (Field field : type.getFields()) {
            // Static fields such as CREATOR are left out, so only instance state is written.
            if (!Modifier.isStatic(field.getModifiers())) {
                fields.add(field);
            }
        }
        Collections.sort(fields, new Comparator<Field>() {
            @Override
            public int compare(Field a, Field b) {
                return a.getName().compareTo(b.getName());
            }
        });
        return fields;
    }
}
