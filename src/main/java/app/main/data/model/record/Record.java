/*
 * Immutable catalogue record whose id, title and status are all fixed in the constructor; the
 * nested Status holds one active flag.
 */
package app.main.data.model.record;

import java.io.Serializable;

/** A catalogue record and its lending status. */
public class Record implements Serializable {
    private final String id;
    private final String title;
    private final Status status;

    public Record(String id, String title, Status status) {
        this.id = id;
        this.title = title;
        this.status = status;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public Status getStatus() {
        return status;
    }

    /**
     * Also Serializable, since serializing a Record that holds a non-null Status which wasn't
     * would throw NotSerializableException.
     */
    public static class Status implements Serializable {
        private final boolean active;

        public Status(boolean active) {
            this.active = active;
        }

        public boolean isActive() {
            return active;
        }
    }
}
