/*
 * Polling loop on a thread started by the constructor. Every 200 ms it refreshes the monitor panel
 * according to viewMode, until stopped is set or the connection is suspended. View 0 reads the
 * clock and then calls monitorLxD. Views 1 to 3 call their matching monitor method, view 3 only
 * when pageC is 1, and then unlock grid updates.
 */
package DorsaRo;

final
class MonitorVariableTask implements Runnable {
   /**
    * Volatile so a change made by another thread is seen at the next loop test.
    */
   volatile boolean stopped;
   Thread thread;
   private TL50 owner;
   private PlcMonitor connection;

   MonitorVariableTask(PlcMonitor connection, TL50 owner) {
      this.connection = connection;
      this.stopped = false;
      this.owner = owner;
      this.thread = new Thread(this, "MonViewVariable Thread");
      // Priority 5 is Thread.NORM_PRIORITY.
      this.thread.setPriority(5);
      this.thread.start();
   }

   @Override
   public final void run() {
      while(!this.stopped) {
         // Suspension ends this thread for good rather than pausing it; polling needs a new task.
         if(this.connection.suspended) {
            return;
         }

         if(TL50.monitorPanel.viewMode == 0) {
            if(!this.connection.suspended) {
               String reply;
               // Reply holds the time, date and day of week as 4-character fields
               if(!this.connection.suspended && !(reply = this.connection.comm.sendAndReceive("RR05120008")).equals(Constants.emptyValue)) {
                  try {
                     // Each 4-character field is converted with AppSettings.hex4ToInt and joined
                     // without zero padding.
                     String time = new StringBuilder()
                        .append(String.valueOf(AppSettings.hex4ToInt(reply.substring(4, 8)))).append(":")
                        .append(String.valueOf(AppSettings.hex4ToInt(reply.substring(8, 12)))).append(":")
                        .append(String.valueOf(AppSettings.hex4ToInt(reply.substring(12, 16)))).toString();
                     TL50.monitorPanel.grid.setTime(time);
                     // The date fields start at character 20, so characters 16 to 20 are skipped.
                     String date = new StringBuilder()
                        .append(String.valueOf(AppSettings.hex4ToInt(reply.substring(20, 24)))).append("/")
                        .append(String.valueOf(AppSettings.hex4ToInt(reply.substring(24, 28)))).append("/")
                        .append(String.valueOf(AppSettings.hex4ToInt(reply.substring(28, 32)))).toString();
                     TL50.monitorPanel.grid.setDate(date);
                     int day;
                     // A day outside 1 to 7 leaves the shown day unchanged; day 1 maps to
                     // dayNames[0].
                     if((day = AppSettings.hex4ToInt(reply.substring(32, 36))) > 0 && day <= 7) {
                        String dayText = new StringBuilder().append(TL50.monitorPanel.dayNames[day - 1]).append(" (").append(day).append(")").toString();
                        TL50.monitorPanel.grid.setDay(dayText);
                     }
                  } catch (Exception e) {
                     // A short or malformed reply is only printed, and polling goes on.
                     System.out.println(new StringBuilder("Exception at monDateTime:").append(e).toString());
                  }
               }
            }

            if(!this.connection.suspended) {
               this.connection.monitorLxD();
            }
         } else {
            if(TL50.monitorPanel.viewMode == 1) {
               if(!this.connection.suspended) {
                  this.connection.monitorDataMemory();
               }
            } else if(TL50.monitorPanel.viewMode == 2) {
               if(!this.connection.suspended) {
                  this.connection.monitorFlags();
               }
            } else if(TL50.monitorPanel.viewMode == 3) {
               if(TL50.monitorPanel.pageC == 1 && !this.connection.suspended) {
                  this.connection.monitorEmInt();
               }
            }

            if(this.stopped) {
               return;
            }

            // Reached only in views 1 to 3 and skipped when stop was requested during this pass.
            TL50.monitorPanel.grid.unlockUpdate();
         }

         try {
            Thread.sleep(200L);
         } catch (Exception e) {
            // An interrupted sleep shows an error dialog, but the loop keeps running.
            Interpreter.showError(this.owner, "Exception at MonVV", e.toString());
         }
      }
   }
}
