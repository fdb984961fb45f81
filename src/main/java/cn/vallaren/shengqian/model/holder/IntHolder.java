/*
 * Mutable wrapper around one int, which is 0 after the no-argument constructor.
 */
package cn.vallaren.shengqian.model.holder;

/**
 * int类型对象封装
 */
public class IntHolder {
	
	private int value;
	
	public IntHolder() {
		super();
	}
	
	public IntHolder(int value) {
		super();
		this.value = value;
	}

	public int getValue() {
		return value;
	}
	public void setValue(int value) {
		this.value = value;
	}
}
