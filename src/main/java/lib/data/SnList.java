package lib.data;

import java.util.ArrayList;

import lib.json.model.SessionArray;

/**
 * The segment numbers a remote peer announced it has (its METADATA "field").
 */
public class SnList extends ArrayList<Long> {

    /**
     * A null field gives an empty list; order and duplicates are kept as announced.
     */
    public SnList(SessionArray field) {
        if (field != null) {
            for (int i = 0; i < field.size(); i++) {
                add(field.getLong(i));
            }
        }
    }
}
