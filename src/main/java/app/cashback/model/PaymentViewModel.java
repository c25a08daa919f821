/*
 * Android ViewModel that keeps payment state across configuration changes. It holds a
 * PaymentRequest created empty at construction, the chosen payment method, and an observable step
 * number.
 */
package app.cashback.model;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.google.gson.annotations.SerializedName;

public class PaymentViewModel extends ViewModel {

    @SerializedName("paymentRequest")
    private PaymentRequest paymentRequest = new PaymentRequest();
    /**
     * Observers see step 2 first. setStep goes through setValue, so it must be called on the main
     * thread.
     */
    private final MutableLiveData<Integer> step = new MutableLiveData<>(2);
    private String selectedMethod;

    public PaymentRequest getPaymentRequest() {
        return paymentRequest;
    }

    public String getSelectedMethod() {
        return selectedMethod;
    }

    public MutableLiveData<Integer> getStep() {
        return step;
    }

    public void setSelectedMethod(String selectedMethod) {
        this.selectedMethod = selectedMethod;
    }

    public void setStep(Integer step) {
        this.step.setValue(step);
    }
}
