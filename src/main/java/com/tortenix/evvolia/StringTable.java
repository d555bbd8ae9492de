/*
 * Holds two fixed, ordered lists of achievement and leaderboard names, 30 and 7 entries, that code
 * can look up by array position.
 */
package com.tortenix.evvolia;

public class StringTable {
	
	/**
	 * Lookup is by position, so inserting, removing or reordering an entry shifts the name every
	 * later index returns; the array reference is final, but its elements can still be reassigned.
	 */
	public static final String[] ACHIEVE_TABLE = {
		"achievement_newbie_player",
		"achievement_basic_player",
		"achievement_expert_player",
		"achievement_miko_master",
		"achievement_tengai_master",
		"achievement_katana_master",
		"achievement_sho_master",
		"achievement_junis_master",
		"achievement_ayin_master",
		"achievement_partnership",
		"achievement_2p_mania",
		"achievement_miko_clear",
		"achievement_tengai_clear",
		"achievement_katana_clear",
		"achievement_sho_clear",
		"achievement_junis_clear",
		"achievement_ayin_clear",
		"achievement_gold_rush",
		"achievement_infinity_gold",
		"achievement_gold_bar",
		"achievement_gold__king",
		"achievement_lucky_guy",
		"achievement_once_more",
		"achievement_zombie",
		"achievement_immortal",
		"achievement_overcome_ones_frustrations",
		"achievement_way_to_go",
		"achievement_challenger",
		"achievement_explorer",
		"achievement_dollar_man"		
	};
	
	/**
	 * Follows the same positional rule as ACHIEVE_TABLE, with indexes 0 to 6.
	 */
	public static final String[] LEADER_TABLE = {
		"leaderboard_leaderboards",
		"leaderboard_mko_best",
		"leaderboard_tengai_best",
		"leaderboard_katana_best",
		"leaderboard_sho_best",
		"leaderboard_junis_best",
		"leaderboard_ayin_best"
	};
}
