package com.car.pool.activity;

/**
 * 还没有车辆的会员从个人中心进入车辆管理时添加车辆, 与 AddnewCarActivity 相同
 */
public class NotifyCarActivity extends AddnewCarActivity {
}
