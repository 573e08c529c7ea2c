// Stand-in for androidx.viewbinding.ViewBinding (androidx.databinding:viewbinding), which the build cannot fetch.
package androidx.viewbinding;

import android.view.View;

import androidx.annotation.NonNull;

public interface ViewBinding {
    @NonNull
    View getRoot();
}
