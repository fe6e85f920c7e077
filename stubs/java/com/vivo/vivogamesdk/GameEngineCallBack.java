// Stand-in for Vivo's game SDK (a vendor jar, not served here): what the phone asks of the game.
package com.vivo.vivogamesdk;

public interface GameEngineCallBack {
	void changeFpsRate(int index);

	void changeMuteEnabled(boolean enabled);

	void changeSpecialEffects(int index);

	void notifySystemTemperature(int level);
}
