/*
 * Backs one confirmable list item built from a BleSensitivityItem and exposes observable fields
 * for title, description, enabled state and progress visibility. setProgressVisible keeps enabled
 * and visibility in step. confirm uses enabled as a guard: the first confirm shows progress and
 * reports the item to the listener, and later confirms are ignored until setProgressVisible(false)
 * is called.
 */
package com.velralio.smartdeviceconnector.viewmodel;

import android.content.Context;
import android.view.View;

import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableField;
import androidx.databinding.ObservableInt;

import com.velralio.smartdeviceconnector.viewmodel.item.BleSensitivityItem;

import javax.annotation.Nonnull;

public class ActionItemViewModel {
    // model
    private BleSensitivityItem item;
    // listener
    private ItemActionListener listener;
    // bind
    public ObservableBoolean enabled = new ObservableBoolean();
    public ObservableField<String> title = new ObservableField<>();
    public ObservableInt visibility = new ObservableInt();
    public ObservableField<String> description = new ObservableField<>();
    
    ActionItemViewModel(@Nonnull Context context,
            @Nonnull BleSensitivityItem item,
            boolean isVisible,
            @Nonnull ItemActionListener listener) {
        this.item = item;
        this.listener = listener;
        // The initial visibility also decides whether confirm is accepted at first; passing true
        // makes it ignore confirms.
        setProgressVisible(isVisible);
        
        title.set(context.getString(this.item.getLabelResId()));
        description.set(context.getString(this.item.getResId()));
    }
    
    BleSensitivityItem getItem() {
        return item;
    }
    
    public void confirm() {
        // Here enabled means progress is already shown, so a second tap cannot report the item
        // twice.
        if (enabled.get()) {
            return;
        }
        setProgressVisible(true);
        listener.onItemConfirmed(this.item);
    }
    
    public void cancel() {
        listener.onItemCancelled();
    }
    
    /**
     * Passing true shows the progress view and sets enabled. Passing false hides it with GONE and
     * clears enabled.
     */
    void setProgressVisible(boolean isDone) {
        enabled.set(isDone);
        if (isDone) {
            visibility.set(View.VISIBLE);
        } else {
            visibility.set(View.GONE);
        }
    }
    
    public interface ItemActionListener {
        void onItemCancelled();
        
        void onItemConfirmed(BleSensitivityItem item);
    }
    
}
