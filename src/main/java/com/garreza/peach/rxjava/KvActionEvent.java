package com.garreza.peach.rxjava;

// 页面元素动作
public class KvActionEvent extends BusEvent {
}
