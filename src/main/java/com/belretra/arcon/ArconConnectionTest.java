/*
 * Shows a small window whose two buttons drive one shared ArconConnection: the west button opens
 * the connection, and the east button closes it and ends the process.
 */
package com.belretra.arcon;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JFrame;

public class ArconConnectionTest 
extends JFrame {    
        /** connection manager */
        public ArconConnection arcon;
        
        public ArconConnectionTest() {
            // Assigned before the frame becomes visible, so both button listeners find the field
            // set by the time a click can reach them.
            arcon = new ArconConnection(null);
            
            getContentPane().setLayout(new BorderLayout());
            JButton button = new JButton("connect");
            button.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    arcon.openConnection();
                }
            });
            getContentPane().add(button, BorderLayout.WEST);
            
            // Reusing the variable is fine because the first button is already added to the
            // content pane.
            button = new JButton("close");
            button.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    arcon.closeConnection();
                    // Runs only after closeConnection returns normally; if that call throws, the
                    // process keeps running.
                    System.exit(0);
                }
            });
            getContentPane().add(button, BorderLayout.EAST);
            pack();
            setVisible(true);
        }
        
        public static void main(String[] args) {
            new ArconConnectionTest();
            ArrayList<String> list = null;
        }
    }
