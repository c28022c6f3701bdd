/*
 * Immutable pair of ints with value equality: two pairs are equal when both fields match, and the
 * hash is built from the same two fields.
 */
package com.galvilor.core.m3u8.data;

import java.util.Objects;

import lombok.RequiredArgsConstructor;

@RequiredArgsConstructor
public class IntPair {
    public final int first;
    public final int second;

    @Override
    public boolean equals(Object o) {
        return (o instanceof IntPair) &&
                first == ((IntPair)o).first &&
                second == ((IntPair)o).second;
    }

    @Override
    public int hashCode() {
        return Objects.hash(second, first);
    }
}
