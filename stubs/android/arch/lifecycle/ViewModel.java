// Stand-in for android.arch.lifecycle.ViewModel (lifecycle viewmodel 1.1.1, not served by Maven Central).
package android.arch.lifecycle;

public abstract class ViewModel {
    protected void onCleared() {
    }
}
