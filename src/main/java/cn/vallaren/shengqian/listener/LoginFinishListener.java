/*
 * A Parcelable finish callback that carries a result code and a message across a Parcel. onFinish
 * does nothing, so the object only moves these two values between components.
 */
package cn.vallaren.shengqian.listener;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

public class LoginFinishListener implements OnFinishListener {
    private int resultCode;
    private String message;

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    @Override
    public void onFinish(Context context) {
    }

    @Override
    public int describeContents() {
        // 0 because the parcel holds only an int and a string, no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The int is written before the string, and createFromParcel must read them back in that
        // same order.
        dest.writeInt(resultCode);
        dest.writeString(message);
    }

    /**
     * Rebuilds an instance through the no-argument constructor and the two setters.
     */
    public static final Parcelable.Creator<LoginFinishListener> CREATOR=new Parcelable.Creator<LoginFinishListener>() {
        @Override
        public LoginFinishListener createFromParcel(Parcel in) {
            LoginFinishListener listener = new LoginFinishListener();
            listener.setResultCode(in.readInt());
            listener.setMessage(in.readString());
            return listener;
        }

        @Override
        public LoginFinishListener[] newArray(int size) {
            return new LoginFinishListener[size];
        }
    };
}
