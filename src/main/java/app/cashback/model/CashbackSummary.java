package app.cashback.model;

/**
 * The sales filter shared through ResultsViewModel: the search text and the chosen period.
 * dateChanged tells observers whether the period changed, and not only the search.
 */
public class CashbackSummary {

    private String query;
    private PeriodSummary period;
    private boolean dateChanged;

    public CashbackSummary() {
    }

    /**
     * A search-only filter leaves dateChanged false, so it does not count as a period change.
     */
    public CashbackSummary(String query) {
        this.query = query;
    }

    /**
     * Goes through setPeriod so that dateChanged starts true.
     */
    public CashbackSummary(PeriodSummary period) {
        setPeriod(period);
    }

    public String getQuery() {
        return query;
    }

    public void setQuery(String query) {
        this.query = query;
    }

    public PeriodSummary getPeriod() {
        return period;
    }

    /**
     * Setting a period always marks dateChanged true, even if the same period is set again. It
     * stays true until setDateChanged(false).
     */
    public void setPeriod(PeriodSummary period) {
        this.period = period;
        this.dateChanged = true;
    }

    public boolean isDateChanged() {
        return dateChanged;
    }

    public void setDateChanged(boolean dateChanged) {
        this.dateChanged = dateChanged;
    }
}
