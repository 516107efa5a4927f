// Stand-in for the anti-cheat SDK (not served here).
package com.wellbia.xigncode;

public class XigncodeClientSystem {
    public interface Callback {
        int SendPacket(byte[] message);

        void OnLog(String message);
    }
}
