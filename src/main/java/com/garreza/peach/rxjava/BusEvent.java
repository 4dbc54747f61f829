package com.garreza.peach.rxjava;

// 总线事件基类
public class BusEvent {
}
