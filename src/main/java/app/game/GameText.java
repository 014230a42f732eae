/*
 * Holds the game's lookup tables and fixed texts. The constructor sizes only the outer level of
 * each table, 38 for backgroundTiles and 47 for the rest, leaving inner arrays null until
 * assigned. MapMover.getActorBounds reads bodyBoxes and spriteAnims by spriteId, so ids must stay
 * below 47.
 */
package app.game;

public class GameText extends ResourceUtil implements GameConstants {

	/**
	 * Only the outer arrays exist here, so calling getActorBounds before a sprite's spriteAnims rows
	 * are set throws NullPointerException.
	 */
	public GameText() {
		backgroundTiles = new short[38][][];
		spriteModules = new short[47][][];
		spriteFrames = new short[47][][][];
		// getActorBounds reads each bodyBoxes row as four offsets; entries 0 and 1 are subtracted
		// from entries 2 and 3 to give width and height.
		bodyBoxes = new short[47][][];
		attackBoxes = new short[47][][];
		// spriteAnims[id][anim][frame] records give the bodyBoxes row at entry 1.
		spriteAnims = new short[47][][][];

	}

	public short[][][] backgroundTiles;
	public short[][][] spriteModules;
	public short[][][][] spriteFrames;
	public short[][][] bodyBoxes;
	public short[][][] attackBoxes;
	public short[][][][] spriteAnims;
	/**
	 * Six entries of three strings each.
	 */
	public String[][] loadingTips = {
			{ "\u63d0\u5347\u6b66\u5668\u7b49\u7ea7\uff0c", "\u53ef\u4ee5\u5927\u5e45\u63d0\u9ad8",
					"\u6b66\u5668\u6740\u4f24\u529b\uff01\uff01" },
			{ "\u98de\u5200\u7cfb\u6b66\u5668\u62e5\u6709", "\u7a7f\u900f\u76ee\u6807\u5e76\u4f24\u5bb3",
					"\u591a\u6b21\u7684\u80fd\u529b\u3002" },
			{ "1\u30013\u952e\u53ef\u4ee5\u5de6\u53f3", "\u8df3\u8dc3\uff0c\u60f3\u539f\u5730\u8df3",
					"\u8dc3\u5c31\u63092\u952e\u5427\u3002" },
			{ "\u5c3d\u91cf\u63d0\u5347\u6b66\u5668\u7b49", "\u7ea7\u80fd\u591f\u8ba9\u6e38\u620f\u8fdb",
					"\u5c55\u7684\u66f4\u987a\u7545\u3002" },
			{ "\u63d0\u5347\u751f\u547d\u4e0a\u9650\uff0c", "\u80fd\u5927\u5927\u63d0\u5347\u4eba\u7269",
					"\u7684\u751f\u5b58\u80fd\u529b\u3002" },
			{ "\u63d0\u5347\u6b66\u5668\u7b49\u7ea7\uff0c", "\u80fd\u6709\u6548\u52a0\u5feb\u4eba\u7269",
					"\u7684\u6740\u654c\u901f\u5ea6\u3002" } };
	public String[] helpLines = { "4,6\u952e:\u5de6\u53f3\u884c\u8d70", "5\u952e:\u653b\u51fb",
			"2\u952e:\u4e0a\u8df3", "1,3\u952e:\u659c\u8df3", "", "\u4f53\u529b:",
			"\u89d2\u8272\u751f\u547d\u503c\u3002", "\u91d1\u94b1:",
			"\u7528\u4e8e\u5347\u7ea7\u4f53\u529b\u4e0a", "\u9650\u6216\u6b66\u5668\u7b49\u7ea7\u3002" };
	public String[] textSource = { "#2\u6211\u53eb\u8096\u5929\u4f51\uff0c\u662f\u4e2a\u5b64\u513f\uff0c\u636e\u90a3\u5929\u5728\u6751\u53e3\u62e3\u5230\u6211\u7684\u6751\u6c11\u8bf4\uff0c\u5728\u6211\u7684\u8941\u8913\u4e2d\u6709\u4e00\u4e2a\u7ee3\u7740\u201c\u8096\u201d\u5b57\u7684\u9556\u56ca\uff0c\u6751\u957f\u5927\u53d4\u5e0c\u671b\u6211\u80fd\u53d7\u4e0a\u5929\u4fdd\u4f51\uff0c\u624d\u7ed9\u6211\u7ed9\u6211\u8d77\u4e86\u201c\u8096\u5929\u4f51\u201d\u8fd9\u4e2a\u540d\u5b57\u3002#n\u90a3\u9556\u56ca\u662f\u7239\u5a18\u552f\u4e00\u7559\u7ed9\u6211\u7684\u4e1c\u897f\uff0c\u4e8e\u662f\u6211\u4fbf\u8d77\u65e9\u8d2a\u9ed1\u82e6\u7ec3\u98de\u5200\uff0c\u76fc\u671b\u6709\u671d\u4e00\u65e5\u80fd\u5bfb\u89c1\u7239\u5a18\u2026\u2026" };
	public String[] endingTexts = {
			"#2\u90a3\u5e74\uff0c\u6211\u5f97\u77e5\u4e86\u81ea\u5df1\u7684\u8eab\u4e16\uff0c\u6233\u7834\u4e86\u5916\u516c\u7684\u9634\u8c0b\uff0c\u6363\u6bc1\u4e86\u4f5c\u6076\u591a\u7aef\u7684\u9f50\u5929\u6559\u3002\u4e5f\u662f\u5728\u90a3\u4e00\u5e74\u6211\u4eb2\u624b\u63a9\u57cb\u4e86\u9752\u6885\u7af9\u9a6c\u4e00\u8d77\u957f\u5927\u7684\u73c2\u513f\uff0c\u6211\u7231\u7740\u7684\u59d1\u5a18\u6c34\u513f\u4e5f\u4f24\u5fc3\u79bb\u5f00\u4e86\u2026\u2026\u6211\u4e0d\u60f3\u505a\u4ec0\u4e48\u5927\u4fa0\uff0c\u6211\u53ea\u60f3\u627e\u5230\u6c34\u513f\uff01\u54ea\u6015\u7ffb\u8d8a\u5343\u5c71\u4e07\u6c34\uff01\u54ea\u6015\u9700\u8981\u4e00\u751f\u4e00\u4e16\uff01",
			"\u606d\u559c\u6e38\u620f\u901a\u5173\uff01#n\u66f4\u591a\u7cbe\u5f69\u5c3d\u5728\u661f\u8fb0\u6e38\u620f\u300a\u6b66\u6797\u5947\u4fa02\u300b\uff01" };
	/**
	 * emptyBytes has 38 entries, the same count as backgroundTiles, and emptyTiles has no outer
	 * entries.
	 */
	public byte[] emptyBytes = new byte[38];
	public short[][][] emptyTiles = new short[0][][];
}
