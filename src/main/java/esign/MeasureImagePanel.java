/*
 * Shows a background image with unit-value fields placed at fixed coordinates, one per x,y pair in
 * fieldPositions. Field index i maps to length index i of the SpanDistributor: an action event or
 * leaving a field pushes its value to the controller, and roomChanged events write controller
 * values back into the field at entry.index.
 */
package esign;

import com.belretra.unit.UnitValue;

import java.awt.Dimension;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.math.BigDecimal;

public final class MeasureImagePanel extends TiledImagePanel implements ActionListener, FocusListener, RoomListener {
   public SpanDistributor controller;
   public UnitValueField[] valueFields;
   public int[] fieldPositions;
   public Image background;

   public MeasureImagePanel(SpanDistributor controller, Image background, int[] fieldPositions) {
      super(100);
      this.controller = controller;
      this.background = background;
      this.fieldPositions = fieldPositions;
      this.initialize();
   }

   public final void initialize() {
      // Null layout so the setBounds calls below decide every position.
      this.setLayout(null);
      this.setImage(this.background);
      // The image must already be loaded, as AWT reports -1 for unknown sizes; 20 pixels of width
      // are added beyond it.
      this.setPreferredSize(new Dimension(this.background.getWidth(null) + 20, this.background.getHeight(null)));
      this.createValueFields();
      // Registered last, so callbacks into roomChanged find valueFields already built.
      this.controller.addRoomListener(this);
   }

   public final void createValueFields() {
      UnitValue minValue = new UnitValue(MetricUnits.getUnitSystem(), new BigDecimal("1"), "mm");
      UnitValue diffValue = new UnitValue(MetricUnits.getUnitSystem(), new BigDecimal("0.5"), "m");
      // Positions come in x,y pairs: a length of 6 gives three fields at (p0,p1), (p2,p3) and
      // (p4,p5), and an odd trailing entry is ignored.
      this.valueFields = new UnitValueField[this.fieldPositions.length / 2];

      int i;
      for(i = 0; i < this.valueFields.length; ++i) {
         this.valueFields[i] = new UnitValueField(5);
         this.valueFields[i].setMinValue(minValue);
         this.valueFields[i].setDiffValue(diffValue);
         this.valueFields[i].addActionListener(this);
         this.valueFields[i].addFocusListener(this);
         Dimension preferredSize = this.valueFields[i].getPreferredSize();
         this.valueFields[i].setBounds(this.fieldPositions[i * 2], this.fieldPositions[i * 2 + 1], preferredSize.width, preferredSize.height);
         this.add(this.valueFields[i]);
      }

      // each field passes focus on to the previous one, the first wraps around to the last
      for(i = this.valueFields.length - 1; i >= 0; --i) {
         // With three fields, focus goes from 2 to 1, 1 to 0 and 0 to 2.
         int previous = i - 1;
         if (previous < 0) {
            previous = this.valueFields.length - 1;
         }

         this.valueFields[i].setNextFocusableComponent(this.valueFields[previous]);
      }

   }

   public final void actionPerformed(ActionEvent event) {
      Object source = event.getSource();

      for(int i = 0; i < this.valueFields.length; ++i) {
         if (this.valueFields[i] == source) {
            // The typed value is converted to the internal unit before it is stored; here
            // applyPendingLength gets false, while focus loss passes true.
            double length = MetricUnits.getFormatter().toInternal(this.valueFields[i].getValue()).doubleValue();
            this.controller.setLengthAt(i, length);
            this.controller.applyPendingLength(false);
            return;
         }
      }

   }

   public final void focusGained(FocusEvent event) {
   }

   public final void focusLost(FocusEvent event) {
      Object source;
      if ((source = event.getSource()) instanceof UnitValueField) {
         ((UnitValueField)source).endEditing();
         this.controller.applyPendingLength(true);
      }

   }

   public final void roomChanged(ValueEntry entry) {
      UnitValue value = new UnitValue(MetricUnits.getUnitSystem());
      // entry.index must be a valid field index, or the array access throws.
      MetricUnits.getFormatter().toUnitValue(new BigDecimal(entry.value), value);
      this.valueFields[entry.index].setValue(value);
   }
}
