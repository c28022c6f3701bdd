package com.galvilor.core.m3u8.data;

import java.util.Objects;

import lombok.AccessLevel;
import lombok.Getter;
import lombok.RequiredArgsConstructor;
import lombok.Setter;
import lombok.experimental.Accessors;
import lombok.experimental.FieldDefaults;

/**
 * Immutable value that pairs a float with a boolean, built through the nested chained-setter
 * builder, whose value defaults to NaN. Only the value has a getter.
 */
@FieldDefaults(makeFinal = true, level = AccessLevel.PRIVATE)
@RequiredArgsConstructor
public class TimedFlag {
    @Getter
    float value;
    boolean flag;

    @Override
    public boolean equals(Object o) {
        return (o instanceof TimedFlag) &&
                flag == ((TimedFlag)o).flag &&
                Float.compare(value, ((TimedFlag)o).value) == 0;
    }

    @Override
    public int hashCode() {
        return Objects.hash(flag, value);
    }

    @Setter
    @Accessors(chain = true)
    public static class TimedFlagBuilder {
        private float value = Float.NaN;
        private boolean flag;

        public TimedFlag build() {
            return new TimedFlag(value, flag);
        }
    }
}
