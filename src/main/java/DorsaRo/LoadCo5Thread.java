/*
 * Background worker for a .CO5 transfer. It shows the shared progress dialog with a skip button,
 * then checks reply "C2", runs loadCompiledFile, clearState and verifyChecksum in that order,
 * stopping at the first step that reports failure. On success it switches the dialog to its
 * finished layout with apply, continue and reboot buttons.
 */
package DorsaRo;

final
class LoadCo5Thread extends Thread {
   private PlcMonitor connection;

   LoadCo5Thread(PlcMonitor connection) {
      this.connection = connection;
   }

   @Override
   public final void run() {
      this.connection.busy = false;
      if(this.connection.progress == null) {
         // Created on first use and then reused by later transfers.
         this.connection.progress = new InfoDialog(this.connection.owner, false);
      }

      this.connection.progress.skipButton.setVisible(true);
      this.connection.progress.setVisible(true);

      try {
         if(!this.connection.checkReply("C2")) {
            return;
         }

         this.connection.progress.infoCanvas.reset();
         this.connection.progress.setMessage("Transfering .CO5 Line #");
         if(!TL50.fileController.loadCompiledFile()) {
            // Only a failed file load hides the dialog; the other failures return and leave it
            // open.
            this.connection.progress.setVisible(false);
            return;
         }

         if(!this.connection.clearState()) {
            return;
         }

         if(!TL50.fileController.verifyChecksum(TL50.fileController.checksum)) {
            return;
         }

         this.connection.progress.setMessage(Constants.transferDoneMessage);
         this.connection.progress.skipButton.setVisible(false);
         this.connection.progress.errorLabel.setText(Constants.transferStatusText);
         this.connection.progress.errorLabel.setVisible(true);
         this.connection.progress.applyButton.setLabel(Constants.transferButtonLabel);
         // Scaled placement; for example, scale 125 puts the button at x 300 with size 100 by 30.
         this.connection.progress.applyButton.setBounds(240 * Constants.scale / 100, this.connection.progress.applyButton.getLocation().y, 80 * Constants.scale / 100, 24 * Constants.scale / 100);
         this.connection.progress.applyButton.setVisible(true);
         this.connection.progress.continueButton.setVisible(true);
         this.connection.progress.continueButton.requestFocus();
         this.connection.progress.rebootButton.setVisible(true);
      } catch (Exception e) {
         // Errors are printed and shown in the dialog, which stays open.
         System.err.println(e);
         this.connection.progress.errorLabel.setText(String.valueOf(e));
         this.connection.progress.errorLabel.setVisible(true);
      }

   }
}
