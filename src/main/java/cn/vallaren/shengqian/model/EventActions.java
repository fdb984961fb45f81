/*
 * Integer action codes numbered one after another from 2000; each must keep a value distinct from
 * the others.
 */
package cn.vallaren.shengqian.model;

public class EventActions {
    public static final int CHANGE_SEX = 2000;
    public static final int REFRESH_CATEGORY = 2001;
    public static final int REFRESH_HOME_BY_SALE = 2002;
    public static final int NO_NET_WORK = 2003;
    public static final int ENTER_SIGN_ATY = 2004;
    public static final int OPEN_SHARE = 2005;
}
