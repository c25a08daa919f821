/*
 * ViewModel holding one observable CashbackSummary, which stays empty until a value is set on the
 * returned LiveData.
 */
package app.cashback.model;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

public class ResultsViewModel extends ViewModel {

    private MutableLiveData<CashbackSummary> results = new MutableLiveData<>();

    public MutableLiveData<CashbackSummary> getResults() {
        return results;
    }
}
