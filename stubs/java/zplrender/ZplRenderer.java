// Stand-in for a ZPL renderer that is not rebuilt here: it sends the raw bytes on to its target unchanged.
package zplrender;

import com.dalvitro.sdk.printer.PrinterSocket;

import java.io.IOException;

public class ZplRenderer implements PrinterSocket {

    private final PrinterSocket target;

    public ZplRenderer(PrinterSocket target) {
        this.target = target;
    }

    @Override
    public String name() {
        return target.name();
    }

    @Override
    public void print(byte[] data) throws IOException {
        target.print(data);
    }
}
