/*
 * A fixed-capacity last-in, first-out stack of ints, stored in an array. The field top holds the
 * index of the topmost element, and -1 means the stack is empty. push, pop and peek do no bounds
 * checks, so callers must check isFull before push and isEmpty before pop or peek. Otherwise the
 * array access throws ArrayIndexOutOfBoundsException.
 */
package com.velralio.smartdeviceconnector.model.util;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 整数スタッククラス
 */
public class IntStack {

    private static final Logger logger = LoggerFactory.getLogger(IntStack.class);
    /**
     * Set once in the constructor; the array never grows, so at most capacity elements fit.
     */
    private int capacity;
    /**
     * Index of the top element, from -1 when empty to capacity - 1 when full.
     */
    private int top;
    private int[] elements;

    /**
     * コンストラクタ メモリを確保する
     *
     * @param maxsize
     *            スタックの要素数
     */
    public IntStack(int maxsize) {
        capacity = maxsize;
        // スタックの初期化
        top = -1;
        // スタック本体の領域確保
        elements = new int[capacity];
    }

    /**
     * スタックが空かどうかのチェック
     *
     * @return 空ならtrue,それ以外はfalse
     */

    public boolean isEmpty() {
        logger.trace("IsEmpty() - start");

        if (top == -1) {
            logger.trace("IsEmpty() - end");
            return true;
        }
        logger.trace("IsEmpty() - end");
        return false;
    }

    /**
     * スタックが満杯かどうかのチェック
     *
     * @return 満杯ならtrue,それ以外はfalse
     */
    public boolean isFull() {
        logger.trace("IsFull() - start");

        if (top == capacity - 1) {
            logger.trace("IsFull() - end");

            return true;
        }
        logger.trace("IsFull() - end");
        return false;
    }

    /**
     * スタックを空にする
     */

    public void clear() {
        logger.trace("clear() - start");

        // Only resets the index; old values stay in the array until later pushes overwrite them.
        top = -1;
        logger.trace("clear() - end");
    }

    /**
     * pop(スタックトップ要素削除&取得)
     *
     * @return 削除された要素
     */
    public int pop() {
        logger.trace("pop() - start");

        int popel = elements[top];
        top--;
        logger.trace("pop() - end");
        return popel;
    }

    /**
     * push(スタックトップ要素追加)
     *
     * @param el
     *            追加する要素
     */
    public void push(int el) {
        logger.trace("push(int) - start");

        // Incrementing before storing makes the first push from the empty state of -1 land at
        // index 0.
        top++;
        elements[top] = el;
        logger.trace("push(int) - end");
    }

    /**
     * topel(スタックトップ要素取得(スタックの要素数は変化なし))
     *
     * @return スタックトップの要素
     */
    public int peek() {
        logger.trace("topel() - start");

        int topel = elements[top];
        logger.trace("topel() - end");
        return topel;
    }

}
