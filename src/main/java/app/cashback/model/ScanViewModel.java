/*
 * ViewModel that keeps scan state across configuration changes: search text, a filter string, the
 * last QR result and transaction, and a selected tab. Only the tab is LiveData. The other fields
 * are plain values, so changing them notifies no observer, and readers must fetch them again to
 * see updates.
 */
package app.cashback.model;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

public class ScanViewModel extends ViewModel {

    private String searchText;
    private String filter = "0";
    private QrCodeResult qrResult;
    private Transaction transaction;
    /**
     * Observers see tab 1 first. setSelectedTab goes through setValue, so it must be called on the
     * main thread.
     */
    private final MutableLiveData<Integer> selectedTab = new MutableLiveData<>(1);

    public String getFilter() {
        return filter;
    }

    public String getSearchText() {
        return searchText;
    }

    public QrCodeResult getQrResult() {
        return qrResult;
    }

    public MutableLiveData<Integer> getSelectedTab() {
        return selectedTab;
    }

    public Transaction getTransaction() {
        return transaction;
    }

    public void setFilter(String filter) {
        this.filter = filter;
    }

    public void setSearchText(String searchText) {
        this.searchText = searchText;
    }

    public void setQrResult(QrCodeResult qrResult) {
        this.qrResult = qrResult;
    }

    public void setSelectedTab(Integer selectedTab) {
        this.selectedTab.setValue(selectedTab);
    }

    public void setTransaction(Transaction transaction) {
        this.transaction = transaction;
    }
}
