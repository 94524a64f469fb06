package com.lanrilia.nurse.sql;

/**
 * 观看历史
 */
public class History extends Record {
}
