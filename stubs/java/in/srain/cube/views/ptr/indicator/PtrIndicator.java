/* Stand-in for the android-Ultra-Pull-To-Refresh indicator: how far the header is pulled out. */
package in.srain.cube.views.ptr.indicator;

public class PtrIndicator {
    private int currentPos;
    private int headerHeight;

    /** Set by PtrFrameLayout on each move. */
    public void setCurrentPos(int pos, int headerHeight) {
        this.currentPos = pos;
        this.headerHeight = headerHeight;
    }

    public float getCurrentPercent() {
        return headerHeight == 0 ? 0 : currentPos / (float) headerHeight;
    }
}
