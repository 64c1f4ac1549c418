package app.billing;

import androidx.annotation.NonNull;

/**
 * Receives billing error messages to show to the user.
 */
public interface BillingListener {

    /**
     * When this is called, an error state of some kind has come up and you should show an error
     * message to the user.
     * @param error a user-friendly message describing the error that occurred.
     */
    void showError(@NonNull String error);

}
