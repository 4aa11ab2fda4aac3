// Stand-in for the wheel widget library's WheelViewAdapter: the items a wheel shows.
package kankan.wheel.widget.adapters;

public interface WheelViewAdapter {
    int getItemsCount();

    CharSequence getItemText(int index);
}
