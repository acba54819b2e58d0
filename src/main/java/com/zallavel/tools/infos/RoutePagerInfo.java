package com.zallavel.tools.infos;

//当地人路线（Gson：routes[]）
public class RoutePagerInfo {
}
