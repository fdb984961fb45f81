/* Stand-in for the support library's FragmentManager: wraps a platform android.app.FragmentManager. */
package android.support.v4.app;

/**
 * Offers only transactions, not the support library's fragment lookups.
 */
public class FragmentManager {
    final android.app.FragmentManager platform;

    FragmentManager(android.app.FragmentManager platform) {
        this.platform = platform;
    }

    public FragmentTransaction beginTransaction() {
        return new FragmentTransaction(platform.beginTransaction());
    }

    public boolean executePendingTransactions() {
        return platform.executePendingTransactions();
    }
}
