// Stand-in for android.arch.lifecycle.Observer (lifecycle livedata-core 1.1.1, not served by Maven Central).
package android.arch.lifecycle;

public interface Observer<T> {
    void onChanged(T t);
}
