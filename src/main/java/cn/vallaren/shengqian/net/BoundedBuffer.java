/*
 * A fixed-size circular queue of objects shared between threads, where every method locks on the
 * buffer itself. put and take block through wait and notifyAll until there is space or an element.
 * putIndex marks the next slot to fill, takeIndex marks the next slot to read, and count says how
 * many slots between them are filled.
 */
package cn.vallaren.shengqian.net;

public class BoundedBuffer {

    private int putIndex;
    private int takeIndex;
    private int count;

    private Object[] items;

    private int capacity;

    public BoundedBuffer(int capacity) {
        // A capacity of zero or less becomes 1, so the modulo in put and take never divides by
        // zero.
        this.capacity = capacity > 0 ? capacity : 1;

        // Allocate the elements array.
        this.items = new Object[this.capacity];

        //由于初始时两个指针均为0
        //所以对这三个变量进行初始化的操作并不必要
        //这里加上也只是为了程序更加地清晰
        this.putIndex = 0;
        this.takeIndex = 0;
        this.count = 0;
    }

    //是否为空
    public synchronized boolean isEmpty() {
        return (this.count == 0);
    }

    //是否已满
    public synchronized boolean isFull() {
        return (this.count == this.capacity);
    }

    //向队列添加元素
    public synchronized void put(Object item) throws InterruptedException {
        //putIndex为当前放入元素的位置
        //等待至队列不满时，才将元素放入
        this.awaitNotFull();

        //放入当前位置
        this.items[this.putIndex] = item;

        //putIndex自增1，在容量为5的情况下
        //如果putIndex初始为0，增加完成后为1
        //如果putIndex初始为4，增加完成后将变为0
        //这是一个循环使用的过程
        this.putIndex = (++this.putIndex) % this.capacity;

        //元素个数加1
        ++this.count;

        // Uses notifyAll because putters and takers wait on the same monitor, and a single notify
        // could wake a thread of the wrong kind.
        this.notifyAll();
    }

    //从队列中拿出Object对象
    public synchronized Object take() throws InterruptedException {
        //等待非空
        this.awaitNotEmpty();

        //将要取出的对象
        Object item = this.items[this.takeIndex];

        //清空该位置
        this.items[this.takeIndex] = null;

        //获取下次提取的位置
        this.takeIndex = (++this.takeIndex) % this.capacity;

        --this.count;

        //唤醒所有等待的线程
        this.notifyAll();

        return item;
    }

    //拿出当前所有的元素
    public synchronized Object[] takeAll() throws InterruptedException {
        // These take calls cannot block: the array is sized to count under the same reentrant
        // lock, so exactly that many elements are present. For example, with count 3 the method
        // returns the three oldest elements in order and leaves count at 0.
        Object[] objs = new Object[this.count];

        for (int i = 0; i < objs.length; i++) {
            objs[i] = this.take();
        }

        return objs;
    }

    //等待队列非空
    public synchronized void awaitNotEmpty() throws InterruptedException {
        // A loop rather than an if, so a woken thread checks again in case another thread emptied
        // the buffer first.
        while (isEmpty()) {
            this.wait();
        }
    }

    //等待队列有空闲空间
    public synchronized void awaitNotFull() throws InterruptedException {
        while (isFull()) {
            this.wait();
        }
    }

}
