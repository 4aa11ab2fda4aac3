package com.calbedor.imlib.database.dao;

public class ConversationDao {
}
