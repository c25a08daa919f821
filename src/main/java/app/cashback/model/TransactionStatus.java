/*
 * Maps integer codes to statuses: 2 is Pending, 1 is Canceled and 0 is Active. getById treats any
 * code other than 1 or 2 as Active, so unknown values such as 5 or -1 fall back to Active.
 */
package app.cashback.model;

public enum TransactionStatus {

    Pending(2),
    Canceled(1),
    Active(0);

    private int id;

    TransactionStatus(int id) {
        setId(id);
    }

    public static TransactionStatus getById(int id) {
        switch (id) {
            case 2: return Pending;
            case 1: return Canceled;
            default: return Active;
        }
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }
}
