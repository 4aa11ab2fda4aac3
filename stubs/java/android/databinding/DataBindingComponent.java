// Stand-in for the data binding library's DataBindingComponent, which the build generates per app.
package android.databinding;

public interface DataBindingComponent {
}
