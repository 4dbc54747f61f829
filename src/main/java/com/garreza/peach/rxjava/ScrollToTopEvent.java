package com.garreza.peach.rxjava;

// 列表回到顶部
public class ScrollToTopEvent extends BusEvent {
}
