/*
 * Mutable holder of a count, ratio and code, all starting at zero.
 */
package DorsaRo;

final class ValueHolder
{
    int count;
    float ratio;
    short code;
    
    ValueHolder()
    {
        count = 0;
        ratio = 0;
        code = 0;
    }
}
