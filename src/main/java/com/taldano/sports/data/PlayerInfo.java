package com.taldano.sports.data;

/**
 *  球员排行-->球员信息
 * 
 */
public class PlayerInfo {
	
}
