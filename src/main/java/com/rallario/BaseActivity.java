package com.rallario;

/**
 * 大部分界面的父类：提供等待对话框（WaitingProcessInterface），与 BaseFragmentActivity 相同。
 */
public class BaseActivity extends BaseFragmentActivity {
}
