/*
 * Exposes a single read-only LiveData string, set to a fixed placeholder text once in the
 * constructor and not changed afterwards.
 */
package com.brimetec.software.nahuales.ui.nahuales;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

public class ToolsViewModel extends ViewModel {

    private MutableLiveData<String> mText;

    public ToolsViewModel() {
        mText = new MutableLiveData<>();
        mText.setValue("This is tools fragment");
    }

    public LiveData<String> getText() {
        return mText;
    }
}
