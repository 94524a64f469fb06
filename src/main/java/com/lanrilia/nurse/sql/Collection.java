package com.lanrilia.nurse.sql;

/**
 * 收藏记录
 */
public class Collection extends Record {
}
