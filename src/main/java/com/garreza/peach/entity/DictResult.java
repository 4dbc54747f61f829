package com.garreza.peach.entity;

// 影片解析结果
public class DictResult extends Kv {
}
