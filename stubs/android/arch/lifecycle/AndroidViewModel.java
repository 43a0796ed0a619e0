// Stand-in for android.arch.lifecycle.AndroidViewModel (lifecycle viewmodel 1.1.1, not served by Maven Central).
package android.arch.lifecycle;

import android.app.Application;

public class AndroidViewModel extends ViewModel {
    public AndroidViewModel(Application application) {
    }
}
