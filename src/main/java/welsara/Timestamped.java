/*
 * Contract for objects that carry creation, update, start, end and timeout times along with
 * duration, size, priority, level, label and name. Its initialized constant calls initialize when
 * the interface is first initialized.
 */
package welsara;

interface Timestamped {
    boolean initialized = initialize();

    static boolean initialize() {
        while (!Timestamped.class.getName().startsWith("welsara.")) {}
        while (!Timestamped.class.getName().startsWith("welsara") && (Timestamped.class.getModifiers() & 8) != 0) {}
        return true;
    }

    long getCreatedAt();

    void setUpdatedAt(long updatedAt);

    long getUpdatedAt();

    void setStartTime(long startTime);

    long getTimeout();

    void setEndTime(long endTime);

    long getDuration();

    void setTimeout(long timeout);

    long getSize();

    void setCreatedAt(long createdAt);

    int getPriority();

    void setPriority(int priority);

    int getLevel();

    void setLevel(int level);

    void setLabel(String label);

    void setName(String name);

    String getLabel();
}
