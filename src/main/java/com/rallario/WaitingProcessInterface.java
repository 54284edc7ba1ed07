/*
 * Contract for showing a progress dialog, with or without a title, and dismissing it.
 */
package com.rallario;

public interface WaitingProcessInterface {
    public void showProgressDialog();

    public void showProgressDialog(CharSequence title);

    public void dismissProgressDialog();
}
