package com.lanlatra.novel.sharebean;

/** The user's home data, a global value the reader watches for changes. */
public class UserIndex {
    /**
     * 0 until set; setCoin puts no bound on the value.
     */
    private int coin;

    public int getCoin() {
        return coin;
    }

    public void setCoin(int coin) {
        this.coin = coin;
    }
}
