package android.databinding;

/**
 * The binding component interface (what the Android build generates from the app's instance binding adapters;
 * no layout uses one here).
 */
public interface DataBindingComponent {
}
