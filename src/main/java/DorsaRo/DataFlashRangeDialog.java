/*
 * Extends the value-entry dialog with a pair of exclusive width checkboxes; 16-bit starts
 * selected, matching use32Bit false. BitSizeListener sets use32Bit on each click and calls
 * updateLabels, which shows the start and end limits in the chosen unit. Reading code later turns
 * those limits into word ranges.
 */
package DorsaRo;

import java.awt.Frame;

import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JLabel;

final class DataFlashRangeDialog extends ValueEntryDialog {
    JCheckBox bit16Box = new JCheckBox();
    JCheckBox bit32Box = new JCheckBox();
    private ButtonGroup bitGroup = new ButtonGroup();
    boolean use32Bit = false;
    private CsvConverterFrame owner;

        /**
         * converter supplies the config used for the limits; frame is passed to the base dialog as
         * its parent.
         */
        public DataFlashRangeDialog(CsvConverterFrame converter, Frame frame) {
            super(frame);
            owner = converter;
            BitSizeListener listener = new BitSizeListener(this);
      bit16Box.setText("16-bit Integer");
      bit16Box.setBackground(panel.getBackground());
            bit16Box.setBounds(12*Messages.scale/100, 5*Messages.scale/100, 
                100*Messages.scale/100, 24*Messages.scale/100);
      bit16Box.addActionListener(listener);
      bit16Box.setSelected(true);
      bit32Box.setText("32-bit Integer or Float");
      bit32Box.setBackground(panel.getBackground());
            bit32Box.setBounds(140*Messages.scale/100, 5*Messages.scale/100, 
                180*Messages.scale/100, 24*Messages.scale/100);
      bit32Box.addActionListener(listener);
      // Grouping makes the boxes exclusive, so a click on either deselects the other.
      bitGroup.add(bit16Box);
      bitGroup.add(bit32Box);
      panel.add(bit16Box);
      panel.add(bit32Box);
            firstLabel.setBounds(12*Messages.scale/100, 36*Messages.scale/100, 
                280*Messages.scale/100, 24*Messages.scale/100);
      firstLabel.setHorizontalAlignment(JLabel.LEFT);
            firstField.setBounds(180*Messages.scale/100, 36*Messages.scale/100, 
                60*Messages.scale/100, 20*Messages.scale/100);
            secondLabel.setHorizontalAlignment(JLabel.LEFT);
        }

    final void updateLabels() {
      int maxSize = owner.app.settings.configValues[7];

      if(use32Bit == false) {
        firstLabel.setText(Messages.startLabel+" #(1-"+maxSize+")");
        secondLabel.setText(Messages.endLabel+" # (max="+maxSize+")");
      } else {
        // Each 32-bit value spans two 16-bit words, so the limit is halved: a limit of 1001 shows
        // as 500.
        firstLabel.setText(Messages.startLabel+" #(1-"+maxSize/2+")");
        secondLabel.setText(Messages.endLabel+" # (max="+maxSize/2+")");
      }
    }
}
