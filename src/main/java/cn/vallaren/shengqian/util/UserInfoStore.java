/*
 * Keeps one RegisterModel.Data in the private "user_base" preferences under the key "userInfo".
 * saveUser serializes the object with Java object streams, turns the bytes into Base64 text and
 * stores it. loadUser reverses those steps. Storing only succeeds if the object and everything it
 * holds are serializable. Each save replaces the previous value, and loading when nothing is
 * stored or when deserialization fails gives null.
 */
package cn.vallaren.shengqian.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import cn.vallaren.shengqian.BaseApplication;
import cn.vallaren.shengqian.model.RegisterModel;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import org.apache.commons.codec.binary.Base64;

public class UserInfoStore {

    private static final String TAG = UserInfoStore.class.getSimpleName();

    /**
     * 保存userInfo
     *
     * @param data userInfo的Model
     */
    public static void saveUser(RegisterModel.Data data) {
        // The file name and key must match the ones loadUser reads, or the saved user will not be
        // found.
        SharedPreferences sharedPreferences = BaseApplication.getInstance().getSharedPreferences("user_base", Context.MODE_PRIVATE);
        //创建字节输出流
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        ObjectOutputStream oos = null;

        // Base64 is needed because the serialized bytes are binary and putString only holds text.
        try {
            //创建ObjectOutputStream
            oos = new ObjectOutputStream(baos);
            //写入Object
            oos.writeObject(data);
            //创建String
            String userInfo = new String(Base64.encodeBase64(baos.toByteArray()));

            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putString("userInfo", userInfo);
            // The commit result is ignored; an IOException while writing skips this step, so any
            // earlier stored value stays.
            editor.commit();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // baos is closed before oos is flushed; closing a ByteArrayOutputStream has no effect,
            // so the later flush and close still work.
            try {
                if (baos != null) {
                    baos.close();
                }
                if (oos != null) {
                    oos.flush();
                    oos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 读取Userinfo
     *
     * @return 保存的userInfo，没有或读取失败时为null
     */
    public static RegisterModel.Data loadUser() {
        String userInfo = BaseApplication.getInstance().getSharedPreferences("user_base", Context.MODE_PRIVATE)
                .getString("userInfo", "");
        RegisterModel.Data data = null;

        // An absent entry comes back as "" here, so nothing is decoded and null is returned.
        if (!TextUtils.isEmpty(userInfo)) {
            byte[] decode = Base64.decodeBase64(userInfo.getBytes());
            ByteArrayInputStream bais = new ByteArrayInputStream(decode);
            ObjectInputStream ois = null;

            // The cast expects the object saveUser wrote; an object of another type would throw
            // ClassCastException, which neither catch below handles.
            try {
                //创建ObjectInputStream
                ois = new ObjectInputStream(bais);
                //读取对象
                data = (RegisterModel.Data) ois.readObject();
            } catch (IOException e) {
                e.printStackTrace();
                // Truncated or corrupt data ends here and gives null; the finally block still
                // closes both streams before returning.
                return null;
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
                // If the stored class cannot be found at runtime, the result is also null.
                return null;
            } finally {
                try {
                    if (bais != null) {
                        bais.close();
                    }
                    if (ois != null) {
                        ois.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return data;
    }
}
