/*
 * Thread that keeps the dialog given at construction and hands it to the static loader when
 * started.
 */
package cn.com.belrilio.pvideo;

/**
 * Runs MagazineDialog.loadConfig on a background thread.
 */
final class LoadThread extends Thread
{
    private MagazineDialog dialog;

    LoadThread(MagazineDialog dialog)
    {
        this.dialog = dialog;
    }

    @Override
    public final void run()
    {
    	MagazineDialog.loadConfig(this.dialog);
    }
}
