package DorsaRo;

/** A ring buffer of ten undo entries; the oldest entry is dropped when full. */  
final class UndoBuffer {
  
   String[] names = new String [10]; 
   int[]  values = new int  [10];
   private byte[] types = new byte [10];
   int head = 0, tail = 0;
 
   /** Stores an entry at the head of the buffer. */
   final void push(String name, int value, byte type)  {
     
      names[head] = name;
      values[head] = value;
      types[head] = type; 
      
      head++;
      if (head >= 10) {
         head = 0;
      }
      // When head catches tail, tail advances and the oldest entry is dropped, leaving nine
      // entries between tail and head.
      if (head == tail) {
         tail++;    
         if (tail >= 10) {
            tail = 0;
         }
      }
   }
   
   final byte peekType()  {
      // This reads the slot the next push writes, not the one last pushed.
      return types[head];
   }
       
}
