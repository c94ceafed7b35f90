/*
 * Plain holder for one char and an int start and end pair.
 */
package DorsaRo;

final class CharRange
{
    char ch;
    int start;
    int end;
    
    CharRange() {
    }
}
